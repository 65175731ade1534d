/*
 * Declares a class with no members; its instances compare only by identity.
 */
package app.json

class JsonEmpty
