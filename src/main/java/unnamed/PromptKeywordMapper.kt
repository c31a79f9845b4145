/*
 * Process-wide singleton that maps a keyword to a fuller English phrase by substring match on its
 * lowercase form. It returns the keyword unchanged when nothing matches.
 */
package unnamed

class PromptKeywordMapper private constructor() {
    companion object {
        @Volatile
        private var instance: PromptKeywordMapper? = null
        fun getInstance(): PromptKeywordMapper = instance ?: synchronized(this) {
            instance ?: PromptKeywordMapper().also { instance = it }
        }
    }

    val translations by lazy {
        mapOf<String, String>()
    }

    fun translate(keyword: String): String {
        val lowerKeyword = keyword.lowercase()

        // 包含匹配，未命中时返回原关键词
        return when {
            lowerKeyword.contains("bike") -> "bicycle transportation"
            lowerKeyword.contains("car") -> "automobile vehicle"
            lowerKeyword.contains("mountain") -> "mountain landscape"
            lowerKeyword.contains("ocean") -> "ocean water"
            lowerKeyword.contains("sci-fi") -> "science fiction"
            lowerKeyword.contains("fantasy") -> "fantasy magical"
            lowerKeyword.contains("minimal") -> "minimal design"
            else -> keyword
        }
    }
}
