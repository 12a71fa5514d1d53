/*
 * Stand-in for the integration host's SDK (not available here): a combo box of character set names.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A combo box of character set names.
 */
public class CharsetNameFillinMulti extends ConstraintBase {
}
