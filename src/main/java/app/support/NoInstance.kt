/*
 * Declares a class with only a private constructor, so outside code cannot instantiate it.
 */
package app.support

class NoInstance private constructor()
