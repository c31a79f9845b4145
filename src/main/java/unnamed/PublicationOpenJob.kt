/*
 * Opens a file as a Readium Publication in two steps: it retrieves an asset, then parses that
 * asset. Either Try.Failure becomes a thrown Exception that carries the failure value.
 */
package unnamed

import java.io.File

import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.streamer.PublicationOpener

suspend fun openPublication(retriever: AssetRetriever, file: File, opener: PublicationOpener): Publication {
    val assetResult = retriever.retrieve(file)
    val asset = when (assetResult) {
        is Try.Success -> assetResult.value
        is Try.Failure -> throw Exception("无法获取Asset: ${assetResult.value}")
    }

    // The open runs with user interaction disallowed.
    return when (val result = opener.open(asset, allowUserInteraction = false)) {
        is Try.Success -> result.value
        is Try.Failure -> throw Exception("无法解析EPUB文件: ${result.value}")
    }
}
