/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package jp.co.telririx.tlbsapp;

public class DataBindingTriggerClass {
}
