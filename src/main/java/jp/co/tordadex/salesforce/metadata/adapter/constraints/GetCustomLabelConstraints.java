/*
 * Builds the settings screen for the custom label retrieval operation. The resource chooser is
 * limited by a version-style name segment, an option tab holds a language choice that may be left
 * empty, and the XML data parameter comes last.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.FillinMulti;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;

/**
 * カスタム表示ラベル取得オペレーションのConstraintクラスです.<br/>
 */
public class GetCustomLabelConstraints extends BaseConstraints {

    /**
     * コンストラクタ.<br/>
     * 
     * @param configuration コンフィギュレーション.
     * @param context オペレーションコンテキスト.
     * @throws Exception 失敗時.
     */
    public GetCustomLabelConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
        super(configuration, context);

        // The required segment must start with 3 followed by a digit from 4 to 9, or with a single
        // digit from 4 to 9. For example, a segment of "35" matches and "29" does not.
        configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_(3[4-9].*|[4-9].*)_adapter:.*_connection"));

        // オプションのタブ
        {
            configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.TAB_LAB_OPTION_PROPERTIES()));
            configurator.addSimpleParameter("tab_option_properties", createTranslationLangConstraint());
        }

        // XmlDataParameter
        XmlFrameworkConstraints.addXmlDataParameter(configurator);
    }

    /**
     * 翻訳言語のパラメータを生成します.<br/>
     *
     * @return 翻訳言語パラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createTranslationLangConstraint() throws Exception {
        // Not required; the list starts with an empty item, which is also the initial value, so by
        // default no language is chosen.
        FillinMulti filminMulti = new FillinMulti();
        filminMulti.setLabel(OperationConst.LAB_TRANSLATION_LANG());
        filminMulti.setShortcut("L");
        filminMulti.setRequired(false);
        List<Item> itemList = new ArrayList<Item>();
        itemList.add(new Item(""));
        // The remaining items follow the language map's entry order, each built from a key and the
        // string mapped to it.
        for ( Map.Entry<String, String> entry : OperationConst.MAP_TRANSLATION_LANG().entrySet() ) {
            itemList.add(new Item(entry.getKey(), entry.getValue()));
        }
        filminMulti.setItems(itemList.toArray(new Item[itemList.size()]));
        filminMulti.setInitialValue("");
        return new SimpleParameter("translation_lang", filminMulti);
    }

}
