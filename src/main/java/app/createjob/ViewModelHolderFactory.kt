package app.createjob

object ViewModelHolderFactory : () -> Any {
    /**
     * Builds a new holder on every call. The result is typed Any, so callers must cast it.
     */
    override fun invoke(): Any {
        return ViewModelHolder()
    }
}
