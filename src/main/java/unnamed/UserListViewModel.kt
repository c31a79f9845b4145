/*
 * Exposes the repository's user list as a read-only StateFlow, collecting from creation until
 * viewModelScope is cancelled, with each emission replacing the list.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltavik.bailing.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel


import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class UserListViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _items = MutableStateFlow<List<Any>>(emptyList())
    val items = _items.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest cancels the handler of an older emission when a newer one arrives;
            // this handler only assigns, so items always holds the latest list.
            userRepository.getUsers().collectLatest {
                _items.value = it
            }
        }
    }
}
