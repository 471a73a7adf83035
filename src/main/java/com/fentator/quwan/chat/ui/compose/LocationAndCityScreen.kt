/*
 * Shows a city picker: the top row holds the city found from the device location, and the list
 * below holds cities chosen by the user's phone prefix. Tapping either one saves it with
 * updateCurrentCity and then closes the screen with finish. The permission flag is shared state.
 * The refresh link writes the permission result into it, and each change of that flag restarts the
 * location lookup that fills the top row.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.location.LocationServices
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.City
import com.fentator.quwan.chat.data.getCitiesByPhonePrefix
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.theme.blueTextColor2
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.getCityListFromLocation
import com.fentator.quwan.chat.utils.hasLocationPermission
import com.fentator.quwan.chat.utils.requestLocationPermission
import com.fentator.quwan.chat.utils.updateCurrentCity
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.im.chat.R

@Composable
fun LocationAndCityScreen(navController: NavHostController){
    val context = LocalContext.current
    // Checked once, on first composition. After that it changes only through the permission
    // callback below, and that change is what restarts the location effect.
    val hasPermission = remember{ mutableStateOf(context.hasLocationPermission()) }
    val currentCity = remember{ mutableStateOf<City?>(null) }
    // The remember block runs once, so the list is fixed for the life of this screen even if the
    // user's prefix changes later.
    val cityList = remember{
        // A prefix that is not a plain integer, such as one containing a space, gives null here
        // and falls back to 886. A prefix of "852" is used as 852.
        val phonePrefix = AppConfig.userInfo.phonePrefix.toIntOrNull()
        mutableStateOf(getCitiesByPhonePrefix(phonePrefix ?: 886))
    }
    // Remembered so that every run of the location effect reuses one client instead of creating a
    // new one on each recomposition.
    val fusedLocationClient = remember { LocationServices.getFusedLocationProviderClient(context) }

    // Keyed on the permission flag, so it runs on first composition and again whenever the flag
    // changes value. Assigning the same value again does not restart it.
    LaunchedEffect(hasPermission.value) {
        val cities = getCityListFromLocation(context, fusedLocationClient)
        // Only the first located city is kept. An empty result gives null, and the row then shows
        // the unknown-city placeholder.
        currentCity.value = cities.firstOrNull()
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.White), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){
        TitleBar(title = "定位", showBack = true, onBackClick = { finish(context) })
        Spacer(modifier = Modifier.height(getDpx(20)))

        //當前定位城市
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = getDpx(16)), contentAlignment = Alignment.TopStart){
            Text("當前定位城市", color = lightColor999999, fontSize = getSpx(12))
        }
        Spacer(modifier = Modifier.height(getDpx(10)))
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = getDpx(16)), contentAlignment = Alignment.TopStart){
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = getDpx(8))
                .clickable {
                    // If no city has been located, tapping still closes the screen but saves
                    // nothing.
                    currentCity.value?.let { updateCurrentCity(it) }
                    finish(context)
                }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                Image(painter = painterResource(id = R.mipmap.orientation_icon_address), contentDescription = "定位", modifier = Modifier.height(getDpx(17)).width(getDpx(17)))
                Spacer(modifier = Modifier.width(getDpx(2)))
                Text(currentCity.value?.name?:"未知城市", color = mainTextColor, fontSize = getSpx(14))
                // Weighted filler that pushes the refresh icon and label to the right edge of the
                // row.
                Box(modifier = Modifier.weight(1f))
                Image(painter = painterResource(id = R.mipmap.orientation_icon_refresh), contentDescription = "重新定位", modifier = Modifier.size(getDpx(16)))
                Spacer(modifier = Modifier.width(getDpx(2)))
                // The label depends on whether permission is held. Either way, a tap requests
                // permission with an explanatory message, and the granted result feeds back into
                // the flag.
                Text(if(hasPermission.value) "重新定位" else "打開定位", modifier = Modifier.clickable {
                     context.requestLocationPermission(context.getString(R.string.location_permission_required_to_get_current_city_please_grant_access)) {
                         hasPermission.value = it
                     }
                }, color = blueTextColor2, fontSize = getSpx(14))
            }

        }


        //城市列表
        cityList.value?.let{
           // Weight makes the list take the height left under the header, so it scrolls inside
           // that space.
           LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = getDpx(16)), contentPadding = PaddingValues(vertical = getDpx(8))) {
               items(it) { city ->
                   Row(
                       modifier = Modifier
                           .fillMaxWidth()
                           .clickable {
                               updateCurrentCity(city)
                               finish(context)
                           },
                       horizontalArrangement = Arrangement.Start,
                       verticalAlignment = Alignment.CenterVertically
                   ){
                       Text(
                           text = city.name,
                           modifier = Modifier.padding(vertical = getDpx(12)),
                           color = mainTextColor,
                           fontSize = getSpx(14)
                       )
                       Box(modifier = Modifier.weight(1f))
                   }
               }
           }
        }
    }
}

/**
 * Preview overload with no parameters. It wraps the screen in the app theme and passes a fresh nav
 * controller.
 */
@Preview
@Composable
fun LocationAndCityScreen(){
    FunnyPlayTheme {
        LocationAndCityScreen(rememberNavController())
    }
}
