/*
 * Stand-in for the integration host's SDK (not available here): the button that tests a connection.
 */
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * The button that tests a connection.
 */
public class ConnectTestAction extends ConstraintBase {
}
