/*
 * Holds one compile-time boolean constant, ON, which is true.
 */
package com.nordetix.livewp.utils.op;

public class LoggerConfig {
	public static final boolean ON = true;
}
