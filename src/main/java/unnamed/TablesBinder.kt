package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import kotlinx.coroutines.launch

/**
 * Binder-реализация InvalidationCallback: передаёт полученные имена таблиц в корутину клиента.
 *
 * @param tableService Клиент, в чьей корутинной области запускается обработка.
 */
internal class TablesBinder(private val tableService: ZE) :
    Binder(), InvalidationCallback {
    init {
        // Registers this object under the descriptor, so queryLocalInterface on the same process
        // returns it directly instead of a proxy.
        attachInterface(this, InvalidationCallback.DESCRIPTOR)
    }

    /**
     * Возвращает текущий экземпляр Binder для взаимодействия.
     *
     * @return Текущий объект Binder.
     */
    override fun asBinder(): IBinder {
        return this
    }

    /**
     * Обрабатывает транзакции между клиентом и сервисом.
     *
     * @param code Код транзакции, который указывает тип операции.
     * @param data Входящие данные от клиента, которые необходимо обработать.
     * @param reply Место, куда будет записан ответ, если это необходимо.
     * @param flags Флаги транзакции.
     * @return True, если транзакция обработана здесь, иначе результат базовой реализации.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val descriptor: String = InvalidationCallback.DESCRIPTOR
        // The interface token is checked only for user transaction codes (1..0xffffff). System
        // codes such as INTERFACE_TRANSACTION skip the check.
        if (code in 1..0xffffff) {
            data.enforceInterface(descriptor)
        }
        if (code == INTERFACE_TRANSACTION) {
            // Answers with the descriptor so the remote side can confirm which interface it is
            // talking to.
            reply?.writeString(descriptor)
            return true
        }
        // Единственная транзакция интерфейса
        if (code == 1) {
            // A null array in the parcel makes the !! throw.
            loadTables(data.createStringArray()!!)
            return true
        }
        return super.onTransact(code, data, reply, flags)
    }

    /**
     * Запускает LoadTablesTask для переданных имён таблиц в корутинной области клиента.
     *
     * @param tables Массив имен таблиц.
     */
    override fun loadTables(tables: Array<out String>) {
        // launch returns at once, so the transaction finishes before LoadTablesTask processes the
        // tables.
        tableService.d.launch(block = LoadTablesTask(tables, tableService, null))
    }
}
