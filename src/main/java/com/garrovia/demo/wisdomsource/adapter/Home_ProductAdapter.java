package com.garrovia.demo.wisdomsource.adapter;

/**
 * Declared by HomeFragment but never constructed; the home products use Home_ProductAdapterH.
 */
public class Home_ProductAdapter {
}
