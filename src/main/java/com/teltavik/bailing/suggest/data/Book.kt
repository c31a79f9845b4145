/*
 * Holds the basic data of one book in a mutable data class and flattens it to and from an Android
 * Parcel. writeToParcel writes every field in constructor order, and Creator.createFromParcel
 * reads the values back in exactly that order before passing them to the constructor by position,
 * so the two methods must always be changed together. Each nullable value is preceded by an int
 * marker, 0 for null and 1 for present. Nested objects are written by their own writeToParcel and
 * read by their own CREATOR.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

/**
 * description :书籍的基本数据
 */
data class Book(
    var bornType: String? = null,
    var bornStatus: String? = null,
    var author: String? = null,
    var authorId: String? = null,
    var bookCreateTime: String? = null,
    var bookFinishTime: String? = null,
    var bookId: String = "",
    var bookIntro: String? = null,
    var bookRole: BookRole? = null,
    var bookShortIntro: String? = null,
    var bookStepId: Int? = null,
    var category: String? = null,
    var channlname: String? = null,
    var chapterCount: Int? = null,
    var coverImgUrl: String? = null,
    var isInBookcase: Boolean? = null,
    var isMonthSubscribe: Boolean? = null,
    var isVip: Boolean? = null,
    var name: String = "",
    var optionUrl: String? = null,
    var tags: List<TagX?>? = null,
    var wordCount: Int? = null,
    var chapterUpdateTime: Int? = null,
    var isShowInfo: Boolean? = null,
    var likeYn: Boolean? = null,
    var novelId: String = "",
    var readingChapterId: String? = null,
    var isIsMonthSubscribe: Boolean? = null,
    var isHighLight: Boolean? = false,
    var selectText: String? = null,
    var isShowCollect: Boolean? = null,
    var isIsVip: Boolean? = false,
    var isSelect: Boolean? = false,
    var firstChapterId: String? = null,
    var kingTicket: Int = 0,
    var langSet: List<LangSet?>? = null,
    var lang: String? = null,
    var multiTags: Map<String, List<MultiTag>>? = null,
    var versionKey: Int = 0,
    var versionSet: List<VersionSet>? = null,
    var versionStat: VersionStat? = null,
) : Parcelable {
    // Each write here must have a matching read at the same position in Creator.createFromParcel.
    // If one field is added, removed or reordered on only one side, every later read is shifted
    // and returns wrong values.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bornType)
        parcel.writeString(bornStatus)
        parcel.writeString(author)
        parcel.writeString(authorId)
        parcel.writeString(bookCreateTime)
        parcel.writeString(bookFinishTime)
        parcel.writeString(bookId)
        parcel.writeString(bookIntro)
        // Nested objects get a presence marker first, so the reader knows whether a BookRole body
        // follows.
        if (bookRole == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bookRole?.writeToParcel(parcel, flags)
        }
        parcel.writeString(bookShortIntro)
        // A nullable Int is written as a marker and then the value, so null becomes 0 and 42
        // becomes 1, 42.
        if (bookStepId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bookStepId?.let { parcel.writeInt(it) }
        }
        parcel.writeString(category)
        parcel.writeString(channlname)
        if (chapterCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chapterCount?.let { parcel.writeInt(it) }
        }
        parcel.writeString(coverImgUrl)
        // A nullable Boolean is written as two ints: null becomes 0, true becomes 1, 1, and false
        // becomes 1, 0.
        if (isInBookcase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isInBookcase?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (isMonthSubscribe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isMonthSubscribe?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (isVip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isVip?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        parcel.writeString(name)
        parcel.writeString(optionUrl)
        // A list is written as a presence marker, then its size, then a marker and a body for each
        // element, because the elements themselves may be null. For example, [tagA, null] is
        // written as 1, 2, 1, tagA's data, 0.
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags!!.size)
            for (element in tags!!) {
                if (element == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    element.writeToParcel(parcel, flags)
                }
            }
        }
        if (wordCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wordCount?.let { parcel.writeInt(it) }
        }
        if (chapterUpdateTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chapterUpdateTime?.let { parcel.writeInt(it) }
        }
        if (isShowInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isShowInfo?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (likeYn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            likeYn?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        parcel.writeString(novelId)
        parcel.writeString(readingChapterId)
        if (isIsMonthSubscribe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isIsMonthSubscribe?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (isHighLight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isHighLight?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        parcel.writeString(selectText)
        if (isShowCollect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isShowCollect?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (isIsVip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isIsVip?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        if (isSelect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isSelect?.let { parcel.writeInt(if (it) 1 else 0) }
        }
        parcel.writeString(firstChapterId)
        // kingTicket is non-null, so it is written as a bare int with no marker, and the reader
        // takes it with a single readInt.
        parcel.writeInt(kingTicket)
        if (langSet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(langSet!!.size)
            for (element in langSet!!) {
                if (element == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    element.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(lang)
        // A map is written as a marker, then the entry count, then for each entry its key, the
        // list size and the MultiTag bodies. The elements get no per-element marker because the
        // value lists cannot hold null.
        if (multiTags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(multiTags!!.size)
            multiTags?.entries?.forEach {
                parcel.writeString(it.key)
                parcel.writeInt(it.value.size)
                it.value.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        // versionKey is non-null and is written as a bare int, like kingTicket.
        parcel.writeInt(versionKey)
        if (versionSet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Because of the null check above, versionSet is non-null here, so the fallback to 0
            // is never taken.
            parcel.writeInt(versionSet?.size ?: 0)
            versionSet?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // versionStat is the last value written, and the reader consumes it last as the final
        // constructor argument.
        if (versionStat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            versionStat?.writeToParcel(parcel, flags)
        }
    }

    // Returns 0 because none of the written values are flagged as containing file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds a Book by reading values in the same order that writeToParcel wrote them.
    class Creator : Parcelable.Creator<Book> {

        override fun createFromParcel(parcel: Parcel): Book {
            val bornType = parcel.readString()
            val bornStatus = parcel.readString()
            val author = parcel.readString()
            val authorId = parcel.readString()
            val bookCreateTime = parcel.readString()
            val bookFinishTime = parcel.readString()
            // bookId, name and novelId are declared non-null and are always written from non-null
            // strings, so the non-null assertion matches what the writer produces.
            val bookId = parcel.readString()!!
            val bookIntro = parcel.readString()
            // The presence marker is consumed first, and BookRole's body is read only when the
            // marker is non-zero.
            val bookRole = if (parcel.readInt() == 0) null else BookRole.CREATOR.createFromParcel(
                parcel
            )
            val bookShortIntro = parcel.readString()
            val bookStepId = if (parcel.readInt() == 0) null else parcel.readInt()
            val category = parcel.readString()
            val channlname = parcel.readString()
            val chapterCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val coverImgUrl = parcel.readString()
            // A non-zero second int becomes true, so the pair 1, 0 reads back as false and a lone
            // 0 reads back as null.
            val isInBookcase = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isMonthSubscribe = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isVip = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val name = parcel.readString()!!
            val optionUrl = parcel.readString()
            // MutableList evaluates its initializer once per index, in order, so each element's
            // marker and body are read in the sequence they were written.
            val tags = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                if (parcel.readInt() == 0) null else TagX.CREATOR.createFromParcel(
                    parcel
                )
            }

            val wordCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val chapterUpdateTime = if (parcel.readInt() == 0) null else parcel.readInt()
            val isShowInfo = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val likeYn = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val novelId = parcel.readString()!!
            val readingChapterId = parcel.readString()
            val isIsMonthSubscribe = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isHighLight = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val selectText = parcel.readString()
            val isShowCollect = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isIsVip = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isSelect = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val firstChapterId = parcel.readString()
            val kingTicket = parcel.readInt()
            val langSet = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                if (parcel.readInt() == 0) null else LangSet.CREATOR.createFromParcel(parcel)
            }
            val lang = parcel.readString()
            // Entries are inserted in the order they were written. Each value list is read using
            // the size stored just before it.
            val multiTags = if (parcel.readInt() == 0) null else mutableMapOf<String, List<MultiTag>>().apply {
                repeat(parcel.readInt()) {
                    // If the parcel yields a null key, it is stored as an empty string, so the map
                    // only ever has non-null keys.
                    val key = parcel.readString().orEmpty()
                    val size = parcel.readInt()
                    put(key, MutableList(size) {
                        MultiTag.CREATOR.createFromParcel(parcel)
                    })
                }
            }
            // versionSet and versionStat are not read into locals here; they are read inside the
            // constructor call below.
            val versionKey = parcel.readInt()
            // Kotlin evaluates arguments from left to right, so the two reads in the last argument
            // positions run after versionKey, which matches the write order.
            return Book(
                bornType, bornStatus, author, authorId,
                bookCreateTime, bookFinishTime, bookId, bookIntro,
                bookRole, bookShortIntro, bookStepId, category, channlname,
                chapterCount, coverImgUrl, isInBookcase, isMonthSubscribe, isVip,
                name, optionUrl, tags, wordCount, chapterUpdateTime, isShowInfo,
                likeYn, novelId, readingChapterId, isIsMonthSubscribe, isHighLight,
                selectText, isShowCollect, isIsVip, isSelect, firstChapterId, kingTicket,
                langSet, lang, multiTags,
                versionKey,
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // VersionSet elements carry no per-element marker, which matches the loop in
                    // writeToParcel.
                    VersionSet.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt()==0) null else VersionStat.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot set to null.
         */
        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }

    }

    // Android looks up a static field named CREATOR to rebuild Parcelable objects, and @JvmField
    // exposes this property as that plain static field.
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Book> = Creator()

    }

}
