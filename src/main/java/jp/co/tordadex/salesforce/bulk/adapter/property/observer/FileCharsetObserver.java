/*
 * Keeps the file preview in step with the chosen character set. When file_charset changes, its new
 * value is pushed into the file_preview action's previewer constraint, and that key is returned so
 * the caller knows which parameter was updated.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * File Charset Parameter Observer.
 *
 */
public class FileCharsetObserver implements ParameterObserver {

    public String[] valueChanged(ParameterObject valueObject, Configurator configer) throws Exception {
        List<String> updatedKeys = new ArrayList<String>();
        String selectCharset = valueObject.getConfiguration().getValue("file_charset").toString();
        // update by file_preview constraint
        ActionParameter preview = (ActionParameter) configer.getParameter("file_preview");
        // Without a file_preview parameter nothing is touched and an empty array is returned.
        if (preview != null) {
            TextPreviewerConstraint constraint = (TextPreviewerConstraint) preview.getConstraint();
            constraint.setCurrentCharset(selectCharset);
            updatedKeys.add("file_preview");
        }
        return updatedKeys.toArray(new String[0]);
    }

}
