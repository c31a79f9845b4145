package unnamed

import org.readium.navigator.media.tts.TtsNavigator

/** The media notification's stop button: reading was paused, so the notification service ends. */
class TtsNavigatorListener : TtsNavigator.Listener {
    override fun onStopRequested() {
        ImmersiveController.instance?.stopSelf()
    }
}
