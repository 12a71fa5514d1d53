/*
 * Stand-in for the integration host's SDK (not available here): what joins the host's transaction.
 */
package com.appresso.ds.dp.spi;

/**
 * What joins the host's transaction. The stand-in has no transactions, so it declares nothing.
 */
public interface TransactionResource {
}
