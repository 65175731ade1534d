package app.data

/**
 * A city of a national app, read from a setting entry "name|link": its name and the address of
 * that city's service.
 */
class NationalAppCity(val name: String, val link: String)
