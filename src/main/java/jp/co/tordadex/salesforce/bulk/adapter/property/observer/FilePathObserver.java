/*
 * Turns the file preview on or off when the file path changes. The path, the charset and the
 * is_get_result flag are all read from the changed parameter's configuration. The preview is
 * pointed at the file only when a path is given, result retrieval is on and the FileManager
 * reports the file readable.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.dp.spi.OperationConfigurator;

import java.util.ArrayList;
import java.util.List;

import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * File Path Observer.
 *
 */
public class FilePathObserver implements ParameterObserver {

    public String[] valueChanged(ParameterObject valueObject, Configurator configer) throws Exception {
        List<String> updatedKeys = new ArrayList<String>();
        String filePath = valueObject.getConfiguration().getValue("file").toString();
        String selectCharset = valueObject.getConfiguration().getValue("file_charset").toString();

        OperationConfigurator confg = (OperationConfigurator) configer;
        // update by file_preview constraint
        ActionParameter preview = (ActionParameter) configer.getParameter("file_preview");

        boolean isGetResult =
                valueObject.getConfiguration().getValue("is_get_result").toBoolean();

        // Both conditions must hold; a blank path or is_get_result off goes to the else branch,
        // which disables the preview.
        if (OperationUtil.isNullOrBlank(filePath) == false && isGetResult) {
            try {
                FileManager file = (FileManager) confg.getContext().getProxy(FileManager.class);
                // An unreadable file leaves the constraint as it was; it is neither enabled nor
                // disabled here.
                if (file.canRead(filePath)) {
                    preview.getConstraint().setEnabled(true);
                    ((TextPreviewerConstraint) preview.getConstraint()).setFilePath(filePath);
                    ((TextPreviewerConstraint) preview.getConstraint()).setCurrentCharset(selectCharset);
                }
            } catch (Exception e) {
                // Any exception while getting the FileManager or checking the file disables the
                // preview instead of propagating.
                preview.getConstraint().setEnabled(false);
            }
        } else {
            preview.getConstraint().setEnabled(false);
        }

        // file_preview is reported as updated on every path, even when its constraint was not
        // changed.
        updatedKeys.add("file_preview");

        return updatedKeys.toArray(new String[0]);
    }

}
