/*
 * Indexes Room migrations by start version, each holding a TreeMap of end versions sorted in
 * ascending order. A later migration with the same start and end replaces the earlier one. An
 * argument of 1 keeps start versions in insertion order; any other value uses access order, so
 * lookups change the iteration order.
 */
package unnamed

import androidx.room.migration.Migration
import java.util.LinkedHashMap
import java.util.TreeMap

class MigrationRegistry(i: Int) {

    val migrations: LinkedHashMap<Int, TreeMap<Int, Migration>> = when (i) {
        1 -> LinkedHashMap()
        else -> LinkedHashMap(0, 0.75f, true)
    }

    fun addMigration(migration: Migration) {
        val startVersion = migration.startVersion
        val endVersion = migration.endVersion

        // 如果 startVersion 不存在，则创建一个新的 TreeMap

        val targetMigrationMap = migrations.getOrPut(startVersion) {
            TreeMap<Int, Migration>()
        }

        // 检查是否已经存在相同的迁移
        if (targetMigrationMap.containsKey(endVersion)) {
            val existingMigration = targetMigrationMap[endVersion]
            existingMigration.toString()
            migration.toString()
        }

        targetMigrationMap[endVersion] = migration
    }
}
