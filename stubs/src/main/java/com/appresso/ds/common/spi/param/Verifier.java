/*
 * Stand-in for the integration host's SDK (not available here): the verifier of a parameter's value.
 */
package com.appresso.ds.common.spi.param;

/**
 * Verifies the value of a parameter; rejects it by throwing.
 */
public interface Verifier {

	void verify(String parameterKey, Configurator configurator) throws Exception;
}
