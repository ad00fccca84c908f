/*
 * Stand-in for achartengine's PointStyle: the shape drawn at each point of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
