package com.kh.headgps.android;

/**
 * Empty holder
 * 
 */
public final class EmptyHolderThree 
{
}
