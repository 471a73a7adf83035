/*
 * Lets the user pick a place on a map and hands the chosen Android Address back to whoever opened
 * the picker. Three top-level Compose state values are shared by every function here: two
 * visibility flags and one pending callback. The show and navigate entry points set them, and
 * MapPickerScreen clears them. MapPickerScreen centers the map on the device's location and asks
 * MapPickerViewModel.parseLocation to geocode the camera target each time the camera stops. It
 * then lists model.mAddressList so the user can pick an entry and deliver it with the title bar's
 * Send action.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.getLocation
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.MapPickerViewModel
import com.fentator.quwan.im.chat.R
import java.util.Locale

/**
 * Top-level snapshot state, so a call from anywhere recomposes MapPickerBottomSheet wherever it is
 * placed.
 */
private var isShowMapPicker by mutableStateOf(false)

/**
 * A single slot shared by all three entry points, so the most recent caller's callback wins. It is
 * invoked only by the Send action in MapPickerScreen and is never reset to null afterwards.
 */
private var onLocationBack: ((Address) -> Unit)? by mutableStateOf(null)

/**
 * 地圖選點彈框
 */
private var isShowMapPickerPopup by mutableStateOf(false)

fun showMapPickerBottomSheet(callback: (Address) -> Unit) {
    isShowMapPicker = true
    onLocationBack = callback
}

fun showMapPickerPopup(callback: (Address) -> Unit) {
    isShowMapPickerPopup = true
    onLocationBack = callback
}

/**
 * Stores the callback before navigating so it is already in place when the screen's Send action
 * runs. Unlike the other entry points, it sets neither visibility flag.
 */
fun Context.toMapPickerScreen(callback: (Address) -> Unit) {
    onLocationBack = callback
    toScreen("MapPickerScreen")
}

/**
 * Clears only the popup flag. The stored callback stays set.
 */
fun dismissMapPickerPopup() {
    isShowMapPickerPopup = false
}

@Composable
fun MapPickerPopup() {
    AnimatedVisibility(isShowMapPickerPopup) {
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapPickerBottomSheet() {
    // The sheet and its state exist only while the flag is true, so each showing starts with a
    // fresh sheet state.
    if (isShowMapPicker) {
        val context = LocalContext.current
        // confirmValueChange rejects every change to Hidden, so gestures cannot animate the sheet
        // away. It leaves composition only when isShowMapPicker becomes false.
        val mBottomBarState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden },
        )
        ModalBottomSheet(
            onDismissRequest = { isShowMapPicker = false },
            sheetState = mBottomBarState,
            shape = RoundedCornerShape(getDpx(0)),
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = {}
        ) {
        }
    }
}

@Composable
fun MapPickerScreen(controller: NavHostController = rememberNavController(), model: MapPickerViewModel = viewModel<MapPickerViewModel>()) {
    val context = LocalContext.current
    // remember keeps one location client and one Geocoder for the lifetime of this screen instance
    // instead of building new ones on every recomposition.
    val mLocationClient = remember {
        mutableStateOf(LocationServices.getFusedLocationProviderClient(context))
    }
    val mGeocoder = remember { mutableStateOf(Geocoder(context, Locale.getDefault())) }
    // This is an index into model.mAddressList and starts at 0, so the first address is
    // preselected. It is not reset when the list is replaced.
    val selectIndex = remember { mutableIntStateOf(0) }
    val lastSearchCenter = remember { mutableStateOf<LatLng?>(null) }
    val scope = rememberCoroutineScope()

    // This fallback center, at zoom 10, stays in place until a real location arrives.
    // rememberSaveable with CameraPositionState.Saver keeps the user's camera across configuration
    // changes.
    val lng = LatLng(25.033, 121.5654)
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(lng, 10f)
        }
    }

    // Runs once per entry. The cached lastLocation listener can move the camera early if a fix
    // exists, and the getLocation call below then sets the final position.
    LaunchedEffect(Unit) {
        mLocationClient.value.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                cameraPositionState.position = CameraPosition.fromLatLngZoom(
                    LatLng(location.latitude, location.longitude), 15f
                )
            }
        }
        DialogManager.showLoading("正在獲取定位")
        // The pair's first component is longitude and its second is latitude, so this
        // destructuring order must match getLocation. The finally block hides the loading dialog
        // even if getLocation throws.
        val (longitude, latitude) = try {
            getLocation(context, mLocationClient.value)
        } finally {
            DialogManager.hideLoading()
        }
        // The camera is set directly and the result is geocoded straight away, rather than waiting
        // for the isMoving effect below.
        cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(latitude, longitude), 15f)
        model.parseLocation(mGeocoder.value, latitude, longitude)
    }

    // Re-resolve addresses once the camera stops moving
    LaunchedEffect(cameraPositionState.isMoving) {
        // The effect restarts on every change of isMoving and acts only when the camera is still.
        // It also runs on first composition, while isMoving is false, so the fallback center is
        // geocoded once on entry.
        if (!cameraPositionState.isMoving) {
            lastSearchCenter.value = cameraPositionState.position.target
            lastSearchCenter.value?.run {
                model.parseLocation(mGeocoder.value, latitude, longitude)
            }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TitleBar(
            title = "發送定位",
            rightText = "發送",
            showRightText = true,
            onBackClick = {
                isShowMapPicker = false
                isShowMapPickerPopup = false
                controller.navigateUpSafe()
            },
            onRightClick = {
                val value = model.mAddressList.getOrNull(selectIndex.intValue)
                if (value != null) {
                    // If the screen was reached without an entry point, the callback is null and
                    // nothing is delivered, but the screen still closes.
                    onLocationBack?.invoke(value)
                    isShowMapPicker = false
                    isShowMapPickerPopup = false
                    controller.navigateUpSafe()
                } else {
                    // Also reached when the list shrank after a re-geocode. For example,
                    // selectIndex 4 with 3 addresses makes getOrNull return null.
                    Toast(context, "請選擇地址")
                }
            }
        )

        // The 0.55 and 0.45 weights split the height left after TitleBar between the map and the
        // list or empty view.
        Box(Modifier.fillMaxWidth().weight(0.55f), Alignment.TopStart) {
            val properties = MapProperties(isMyLocationEnabled = true, mapType = MapType.TERRAIN)
            val uiSettings = MapUiSettings(compassEnabled = true, zoomControlsEnabled = true)
            // The "my location" layer needs location permission at runtime.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                properties = properties,
                uiSettings = uiSettings,
                onMyLocationClick = { location ->
                    if (location.latitude == 0.0 && location.longitude == 0.0)
                        return@GoogleMap
                    model.parseLocation(mGeocoder.value, location.latitude, location.longitude)
                }
            )

            // The pin is centered in the Box, over the map's center, which marks the camera target
            // that gets geocoded when the camera stops.
            Icon(
                painter = painterResource(R.mipmap.icon_map_location),
                modifier = Modifier
                    .size(getDpx(24))
                    .align(Alignment.Center),
                tint = Color.Unspecified,
                contentDescription = "定位",
            )
        }

        // With no addresses, EmptyView takes the same 0.45 share, so the map keeps its size.
        if (model.mAddressList.isNotEmpty()) {
            LazyColumn(Modifier.weight(0.45f), contentPadding = PaddingValues(vertical = getDpx(8))) {
                itemsIndexed(model.mAddressList) { index, item ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(if (selectIndex.intValue == index) mainColor.copy(0.1f) else Color.Transparent)
                            .padding(horizontal = getDpx(16))
                            .clickable {
                                // Tapping only changes the selection. Sending still requires the
                                // title bar action.
                                selectIndex.intValue = index
                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // featureName is preferred. Otherwise locality and subLocality are joined
                        // with no separator: locality "X" with a null subLocality shows "X", and
                        // both null shows an empty row.
                        val displayText = if (!item.featureName.isNullOrEmpty()) {
                            item.featureName
                        } else {
                            item.locality.orEmpty() + item.subLocality.orEmpty()
                        }
                        Text(displayText, Modifier.padding(vertical = getDpx(12)), color = mainTextColor, fontSize = getSpx(14))
                        // The marker icon appears only on the selected row.
                        if (selectIndex.intValue == index) {
                            Icon(
                                painter = painterResource(R.mipmap.orientation_icon_address),
                                modifier = Modifier
                                    .padding(start = getDpx(4))
                                    .size(getDpx(14)),
                                tint = if (selectIndex.intValue == index) mainColor else Color.Unspecified,
                                contentDescription = "定位"
                            )
                        }
                    }
                }
            }
        } else {
            EmptyView(
                text = "無法獲取您的位置~",
                iconRes = R.mipmap.ic_dynamic_blankpage,
                modifier = Modifier.padding(top = getDpx(50)).fillMaxWidth().weight(0.45f)
            )
        }
    }
}
