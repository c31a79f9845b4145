package unnamed

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Collections

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class UserListViewModel @Inject constructor(
    private val userRepository: UserDaoHolder
) : CloseableViewModel() {

    private val _items = MutableStateFlow<List<Any>>(emptyList())
    val items = _items.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest drops a still-running handler when a newer list arrives; collection
            // stops when viewModelScope is cancelled.
            userRepository.anyEntity(Collections.emptyMap<String, Any>()).collectLatest {
                _items.value = it
            }
        }
    }
}
