/*
 * Shows a read-only map preview of one LocationCustomElem, either as an animated overlay or as a
 * navigated screen. Two file-level states carry data from the entry functions to the composable:
 * the popup visibility flag and the element being previewed. The screen keeps a marker at the
 * element's coordinates and animates the camera to it. It asks MapPickerViewModel to
 * reverse-geocode each point the camera settles on. The bottom bar shows the element's own title
 * and address and starts navigation to its coordinates.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.location.Geocoder
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.fentator.quwan.chat.data.LocationCustomElem
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.TextColor666666
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.MapHelper
import com.fentator.quwan.chat.utils.getLocation
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.MapPickerViewModel
import com.fentator.quwan.im.chat.R
import java.util.Locale

/**
 * File-level Compose state shared by every caller; writing it recomposes any MapPreviewPopup or
 * MapPreviewScreen that reads it. Only one element is held at a time, so a new call replaces the
 * previous one.
 */
private var isShowMapPreviewPopup by mutableStateOf(false)
/**
 * Empty strings and 0.0 coordinates until an entry function assigns an element.
 */
private var locationElem by mutableStateOf(LocationCustomElem("", "", "", 0.0, 0.0))

// 以弹窗形式显示位置预览
fun showMapPreviewPopup(elem: LocationCustomElem) {
    // Turning the flag on also enables the location lookup effect in MapPreviewScreen, which
    // returns early while the flag is false.
    isShowMapPreviewPopup = true
    locationElem = elem
}

fun Context.toMapPreviewScreen(elem: LocationCustomElem) {
    // Only the element is set and the popup flag is left as it was, so on this path the location
    // lookup effect does nothing unless a popup is also open.
    locationElem = elem
    toScreen("MapPreviewScreen")
}

fun dismissMapPreviewPopup() {
    // The element is left unchanged.
    isShowMapPreviewPopup = false
}

@Composable
fun MapPreviewPopup() {
    // The screen is in composition only while visible, so its remembered marker, camera and search
    // center start fresh each time the popup opens.
    AnimatedVisibility(visible = isShowMapPreviewPopup) {
        MapPreviewScreen()
    }
}

// 位置预览页
@Composable
fun MapPreviewScreen(
    controller: NavHostController = rememberNavController(),
    model: MapPickerViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val locationClient by remember { mutableStateOf(LocationServices.getFusedLocationProviderClient(context)) }
    val geocoder by remember { mutableStateOf(Geocoder(context, Locale.getDefault())) }
    var lastSearchCenter by remember { mutableStateOf<LatLng?>(null) }
    // Zoom is never changed in this code, so every camera position set below uses level 13.
    var zoom by remember { mutableFloatStateOf(13f) }
    // Initial marker from the element at first composition; the locationElem effect below replaces
    // it when the element changes.
    var markerState by remember { mutableStateOf(MarkerState(position = LatLng(locationElem.lat, locationElem.lon))) }
    // Starts at a fixed coordinate instead of the element; the marker effect then animates the
    // camera to the marker.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(LatLng(25.033, 121.5654), zoom)
        }
    }

    // Keyed on the popup flag, so it reruns each time the popup opens; when the screen is reached
    // by navigation the flag is false and the early return skips all of it.
    LaunchedEffect (isShowMapPreviewPopup) {
        if (!isShowMapPreviewPopup) return@LaunchedEffect
        val lastLocation = locationClient.lastLocation
        // Quick first camera move from the cached fix; a null cached location leaves the camera
        // unchanged.
        lastLocation.addOnSuccessListener {
            it?.let { location ->
                cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(location.latitude, location.longitude), zoom)
            }
        }
        DialogManager.showLoading("正在獲取定位")
        // finally hides the loading dialog even when getLocation throws or the coroutine is
        // cancelled, so the dialog never stays up.
        val loc = try {
            getLocation(context, locationClient)
        } finally {
            DialogManager.hideLoading()
        }
        // getLocation's pair is longitude first, latitude second; e.g. (10.0, 20.0) puts the
        // camera at latitude 20.0, longitude 10.0.
        val currentLon = loc.first
        val currentLat = loc.second
        cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(currentLat, currentLon), zoom)
        model.parseLocation(geocoder, currentLat, currentLon)

    }

    // Runs on first composition and whenever the marker position changes, animating the camera
    // over 500 ms to the marker; this is what carries the camera from the fixed start to the
    // element.
    LaunchedEffect(markerState.position) {
        cameraPositionState.animate(
            update = CameraUpdateFactory.newLatLng(markerState.position),
            durationMs = 500
        )
    }

    // A new MarkerState is built so that markerState.position changes and triggers the animation
    // effect above.
    LaunchedEffect(locationElem) {
        markerState = MarkerState(position = LatLng(locationElem.lat, locationElem.lon))
    }

    // Reruns whenever isMoving flips; acting only on false gives one geocode per settled camera,
    // including the first run before any movement.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (!cameraPositionState.isMoving) {

            lastSearchCenter = cameraPositionState.position.target
            lastSearchCenter?.let {
                model.parseLocation(geocoder, it.latitude, it.longitude)
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Back both clears the popup flag and navigates up, so one button closes either the
        // overlay or the navigated screen.
        TitleBar(
            title = "",
            showBack = true,
            onBackClick = {
                isShowMapPreviewPopup = false
                navigateUpSafe(controller) }
        )
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                properties = MapProperties(
                    mapType = MapType.TERRAIN,
                    isMyLocationEnabled = true
                ),
                uiSettings = MapUiSettings(
                    zoomControlsEnabled = true,
                    compassEnabled = true
                ),
                onMyLocationClick = { location ->
                    if (location.latitude == 0.0 && location.longitude == 0.0) {
                        // A fix at exactly 0.0, 0.0 is treated as no location and is not geocoded.
                        return@GoogleMap
                    }
                    model.parseLocation(geocoder, location.latitude, location.longitude)
                }
            ) {
                // Returning true from onClick consumes the tap, so the Maps SDK skips its default
                // marker behaviour of moving the camera and opening an info window.
                Marker(
                    state = markerState,
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location),
                    snippet = "",
                    title = "",
                    onClick = { true }
                )
            }

            // 底部位置信息栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dpx, vertical = 12.dpx)
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Text comes from locationElem, not from the view model's geocoding, so camera
                    // moves do not change what this bar shows.
                    Text(text = locationElem.addressTitle, color = MainTextColor, fontSize = 16.spx)
                    Text(text = locationElem.address, modifier = Modifier.padding(top = 4.dpx), color = TextColor666666, fontSize = 12.spx)
                }
                Column(
                    modifier = Modifier.clickable {
                        // Navigates to the element's coordinates, regardless of the camera or the
                        // device's location.
                        MapHelper.navigateToLocation(context, locationElem.lat, locationElem.lon)

                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Color.Unspecified leaves the icon in its own colors.
                    Icon(
                        modifier = Modifier
                            .size(32.dpx),
                        painter = painterResource(id = R.mipmap.icon_map_navigation),
                        contentDescription = "导航",
                        tint = Color.Unspecified
                    )
                    Text(text = "導航", modifier = Modifier.padding(top = 4.dpx), color = TextColor666666, fontSize = 12.spx)
                }
            }
        }

    }
}
