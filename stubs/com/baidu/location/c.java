/*
 * Stand-in for the Baidu location SDK's location listener (lettered c): given each fix as an a_2.
 */
package com.baidu.location;

public interface c {

	void a(a_2 location);
}
