package deviceinfo

import app.alverel.FunctionBase

class AppDefaults : FunctionBase() {

    companion object {
		/**
		 * One shared instance, created when the companion is first accessed.
		 */
		val SHARED = AppDefaults()
    }

}
