/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.ralrozo.an.brainypanda.model;

public class Marker {}
