/*
 * Stand-in for the integration host's SDK (not available here): a button that fires an action.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A button that fires an action.
 */
public class ActionConstraint extends ConstraintBase {
}
