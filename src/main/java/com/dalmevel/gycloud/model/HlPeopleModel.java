/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dalmevel.gycloud.model;

public class HlPeopleModel {
}
