/*
 * Provides distance, direction and polar offset in screen pixels through one shared instance.
 */
package com.welviRo.scene;

/**
 * Integer-pixel geometry with angles in degrees; screen y points down, so 90 is straight down.
 */
public class Geometry {
	public static Geometry instance = new Geometry();

	public int distance(int x1, int y1, int x2, int y2) {
		// The double casts keep large differences from overflowing int. The result is truncated,
		// so (0,0) to (3,4) gives 5 and (0,0) to (1,1) gives 1.
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	// Direction from the first point to the second, -180 to 180.
	public int angle(double x1, double y1, double x2, double y2) {
		return (int) Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
	}

	// The point dist pixels from (x, y) in direction angle, as {x, y}.
	public int[] pointAt(int x, int y, int angle, int dist) {
		double radians = Math.toRadians(angle);
		// Rounding makes pointAt(0, 0, 90, 10) give {0, 10}, although cos 90° is not exactly 0 in
		// floating point.
		return new int[] { x + (int) Math.round(dist * Math.cos(radians)),
				y + (int) Math.round(dist * Math.sin(radians)) };
	}
}
