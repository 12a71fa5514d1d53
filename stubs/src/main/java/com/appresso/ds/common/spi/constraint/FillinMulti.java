/*
 * Stand-in for the integration host's SDK (not available here): an editable combo box.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An editable combo box.
 */
public class FillinMulti extends ConstraintBase {
}
