package com.fentator.quwan.im.chat;

/**
 * A convenient class to trigger Data Binding annotation processor.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
