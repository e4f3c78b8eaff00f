package com.quamedex.spzhwwp.kbdwry;

/**
 * This class is a trigger class to create all the DataBindingBuilder
 * binding components.
 */
public class DataBindingTriggerClass {
}
