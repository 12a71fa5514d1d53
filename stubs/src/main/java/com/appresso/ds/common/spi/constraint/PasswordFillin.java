/*
 * Stand-in for the integration host's SDK (not available here): a password field.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A password field.
 */
public class PasswordFillin extends ConstraintBase {
}
