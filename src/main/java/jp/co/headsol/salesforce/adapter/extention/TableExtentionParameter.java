/*
 * A TableParameter with one extra field, the name of the table its rows were made for, set and
 * read apart from the rows.
 */
package jp.co.headsol.salesforce.adapter.extention;

import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * A table parameter that remembers the name of the table its rows were made for.
 */
public class TableExtentionParameter extends TableParameter {

	/** the table the rows were made for */
	private String selectedTableName;

	/**
	 * @param key the parameter key
	 * @param constraint the table constraint
	 */
	public TableExtentionParameter(String key, TableConstraint constraint) {
		super(key, constraint);
	}

	public String getSelectedTableName() {
		return selectedTableName;
	}

	public void setSelectedTableName(String selectedTableName) {
		// Nothing ties the name to the rows; it changes only through this setter and is null until
		// it is called.
		this.selectedTableName = selectedTableName;
	}
}
