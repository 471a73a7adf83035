// Stands in for maps-compose and the Maps SDK's map view, which need Play services and Google's tiles: a
// plain map that shows the camera position and its markers, and pans by dragging so a place can be picked.
package com.google.maps.android.compose

import android.location.Location
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.pow
import kotlinx.coroutines.delay

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)) {
    var position by mutableStateOf(position)
    var isMoving by mutableStateOf(false)
        internal set

    /**
     * This waits the whole durationMs and then jumps to the target with no movement in between,
     * whereas maps-compose animates the camera and takes Int.MAX_VALUE as its default duration.
     */
    suspend fun animate(update: CameraUpdate, durationMs: Int = Int.MAX_VALUE) {
        isMoving = true
        delay(durationMs.toLong())
        position = CameraPosition(update.target, position.zoom)
        isMoving = false
    }

    companion object {
        val Saver: Saver<CameraPositionState, DoubleArray> = Saver(
            save = { doubleArrayOf(it.position.target.latitude, it.position.target.longitude, it.position.zoom.toDouble()) },
            restore = { CameraPositionState(CameraPosition(LatLng(it[0], it[1]), it[2].toFloat())) }
        )
    }
}

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

enum class MapType { NORMAL, TERRAIN }

class MapProperties(val isMyLocationEnabled: Boolean = false, val mapType: MapType = MapType.NORMAL)

class MapUiSettings(val compassEnabled: Boolean = true, val zoomControlsEnabled: Boolean = true)

private val LocalCameraPositionState = staticCompositionLocalOf { CameraPositionState() }

// Map dp per degree at a zoom: the world is 256 dp wide at zoom 0.
private fun dpPerDegree(zoom: Float) = 256 * 2.0.pow(zoom.toDouble()) / 360

/**
 * Nothing here reads properties, uiSettings or onMyLocationClick, while the real GoogleMap applies
 * them and shows the my-location button.
 */
@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = remember { CameraPositionState() },
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    onMyLocationClick: ((Location) -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    Box(
        modifier
            .background(Color(0xFFE5EDDC))
            .pointerInput(cameraPositionState) {
                detectDragGestures(
                    onDragStart = { cameraPositionState.isMoving = true },
                    onDragEnd = { cameraPositionState.isMoving = false },
                    onDragCancel = { cameraPositionState.isMoving = false },
                ) { change, drag ->
                    change.consume()
                    val p = cameraPositionState.position
                    val degrees = 1 / dpPerDegree(p.zoom) / density
                    cameraPositionState.position = CameraPosition(
                        LatLng((p.target.latitude + drag.y * degrees).coerceIn(-85.0, 85.0), p.target.longitude - drag.x * degrees),
                        p.zoom
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        CompositionLocalProvider(LocalCameraPositionState provides cameraPositionState) { content() }
        val target = cameraPositionState.position.target
        Text("%.5f, %.5f".format(target.latitude, target.longitude), Modifier.align(Alignment.BottomStart).padding(8.dp))
    }
}

@Composable
fun Marker(
    state: MarkerState,
    icon: BitmapDescriptor? = null,
    snippet: String? = null,
    title: String? = null,
    onClick: (MarkerState) -> Boolean = { false },
) {
    val camera = LocalCameraPositionState.current.position
    val scale = dpPerDegree(camera.zoom)
    val x = ((state.position.longitude - camera.target.longitude) * scale).dp
    val y = ((camera.target.latitude - state.position.latitude) * scale).dp
    // Nothing is drawn when icon is null, whereas maps-compose shows its default marker; snippet
    // is ignored and no info window opens.
    icon?.let {
        Image(painterResource(it.resId), title, Modifier.offset(x, y).clickable { onClick(state) })
    }
}
