/*
 * Declares an empty type with no fields or methods.
 */
package com.belvalix.comestics.entity;

public class SearchHistory {
}
