package app.kotlinreflect

/**
 * A container of declarations, such as a class.
 */
interface DeclarationContainer
