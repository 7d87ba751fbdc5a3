/*
 * Declares an empty class with no fields or methods.
 */
package com.nordetix.livewp.control;

public class PutControlData {

}
