/*
 * Stand-in for the integration host's SDK (not available here): an operation that takes part in a transaction.
 */
package com.appresso.ds.dp.spi;

/**
 * An operation that takes part in the host's transaction.
 */
public interface Transactional {

	/**
	 * @return the resource to join the transaction, or null when there is none
	 */
	TransactionResource initTransactionResource() throws Exception;
}
