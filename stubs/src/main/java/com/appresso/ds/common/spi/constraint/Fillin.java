/*
 * Stand-in for the integration host's SDK (not available here): a text field.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A text field.
 */
public class Fillin extends ConstraintBase {
}
