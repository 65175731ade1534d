/*
 * Declares a field marker annotation kept at runtime, so reflection can find it.
 */
package app.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BlobField
