/*
 * Exposes one DatabaseHolder through a read-only userDao property.
 */
package unnamed

class UserDaoHolder(val userDao: DatabaseHolder)
