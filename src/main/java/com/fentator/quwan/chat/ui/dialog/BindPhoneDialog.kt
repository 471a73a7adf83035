/*
 * Shows a dialog for binding a phone number, driven by file-level state rather than by parameters.
 * Callers open it with showBindPhoneDialog, which stores the close callback and picks the submit
 * label, and BindPhoneDialog must already be in the composition to draw it. The content collects a
 * digits-only phone number and SMS code, and the code button starts a 60-second countdown.
 * Submitting asks LoginViewModel to bind, then refreshes the user info, closes with success and,
 * if a reward was granted, fills newUserRewardList and opens the newbie reward dialog.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fentator.quwan.chat.data.newUserRewardList
import com.fentator.quwan.chat.ui.theme.getColor9495A0
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.CountryCodeSelector
import com.fentator.quwan.chat.ui.views.LoginButton
import com.fentator.quwan.chat.utils.currentCountry
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.viewmodel.LoginViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay

/**
 * Compose state, so any composable reading it, such as BindPhoneDialog, recomposes when show or
 * dismiss flips it.
 */
private var isShowBindPhone by mutableStateOf(false)

private var buttonText by mutableStateOf(StringResUtils.getString(R.string.bind))
/**
 * Plain variable, not state; it keeps the last callback after dismissal, so each dismiss call
 * invokes whichever callback the most recent show stored.
 */
private var onClose: (Boolean) -> Unit = {}

fun showBindPhoneDialog(
	isClaimReward: Boolean = false,
	close: (Boolean) -> Unit = {}
) {
	onClose = close
	isShowBindPhone = true
	// The label is chosen on every open, so a reward-claim open followed by a plain open shows the
	// plain bind label again.
	buttonText = if (isClaimReward) {
		StringResUtils.getString(R.string.bind_claim_reward)
	} else {
		StringResUtils.getString(R.string.bind)
	}
}

fun dismissBindPhoneDialog(success: Boolean = false) {
	isShowBindPhone = false
	// Runs after hiding, so the callback sees the dialog already closed; the close icon passes
	// false and a successful bind passes true.
	onClose(success)
}

@Composable
fun BindPhoneDialog() {
	if (isShowBindPhone) {
		// The empty dismiss handler ignores back presses and outside taps; only the close icon or
		// a successful bind hides the dialog.
		Dialog(onDismissRequest = {}) {
			BindPhoneDialogContent()
		}
	}
}

@Composable
fun BindPhoneDialogContent(model: LoginViewModel = viewModel()) {
	val context = LocalContext.current
	var phoneCode by remember { mutableStateOf("") }
	var phone by remember { mutableStateOf("") }
	var isButtonEnabled by remember { mutableStateOf(true) }
	// Seconds left before another code can be requested; because it is remembered inside the
	// content, reopening the dialog starts again from 60.
	var countdown by remember { mutableIntStateOf(60) }

	// Keyed on the enabled flag, so disabling it launches the countdown: 60 one-second steps take
	// about 60 seconds, then the button is enabled again and the counter reset for the next
	// request.
	LaunchedEffect(isButtonEnabled) {
		if (!isButtonEnabled) {
			while (countdown > 0) {
				delay(1000)
				countdown--
			}
			isButtonEnabled = true
			countdown = 60
		}
	}

	Surface(
		modifier = Modifier
			.fillMaxWidth(0.95f),
		color = Color.Transparent
	) {
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.clip(RoundedCornerShape(getDpx(20)))
				.background(Color.White)
				.padding(getDpx(15))
		) {
			Icon(
				painter = painterResource(id = R.mipmap.ic_popup_button_close),
				contentDescription = null,
				modifier = Modifier
					.size(getDpx(25))
					.align(Alignment.End)
					.clickable { dismissBindPhoneDialog() },
				tint = Color.Unspecified,
			)
			Text(
				text = "綁定手機號",
				color = getMainTextColor(),
				fontSize = getSpx(16),
				modifier = Modifier
					.align(Alignment.CenterHorizontally),
				fontWeight = FontWeight.SemiBold
			)
			Box(
				modifier = Modifier
					.padding(
						top = getDpx(40)
					)
					.fillMaxWidth()
			) {
				Column {
					Row(
						modifier = Modifier
							.fillMaxWidth(),
						verticalAlignment = Alignment.CenterVertically,
					) {
						
						// Selecting a country replaces the shared currentCountry, and the selector
						// reads its prefix from there.
						CountryCodeSelector(
							phonePrefix = currentCountry.phonePrefix,
							initialExpanded = false
						) { countryInfo ->
							currentCountry = countryInfo
						}
						
						Spacer(modifier = Modifier.width(getDpx(8)))
						
						// 添加 TextField 以接收用户输入
						BasicTextField(
							value = phone,
							onValueChange = { newValue ->
								
								if (newValue.all { it.isDigit() }) {
									phone = newValue
								}
							},
							modifier = Modifier
								.weight(1f)
								.background(
									getColorF9F9F9(),
									RoundedCornerShape(getDpx(30))
								)
								.padding(
									horizontal = getDpx(14),
									vertical = getDpx(14)
								),
							textStyle = TextStyle(fontSize = getSpx(14)),
							keyboardOptions = KeyboardOptions(
								keyboardType = KeyboardType.Number
							),
							singleLine = true,
							decorationBox = { innerTextField ->
								Box(
									Modifier.fillMaxWidth(),
									contentAlignment = Alignment.CenterStart
								) {
									// The hint sits under the real text field in the same box and
									// is shown only while the phone field is empty.
									if (phone.isEmpty()) {
										Text(
											text = "请输入手机号",
											color = getMainTextColor(),
											maxLines = 1,
											fontSize = getSpx(14)
										)
									}
									innerTextField()
								}
							}
						)
					}
					
					Spacer(modifier = Modifier.height(getDpx(16)))
					
					Row(
						modifier = Modifier
							.fillMaxWidth()
							.background(getColorF9F9F9(), RoundedCornerShape(getDpx(30)))
							.padding(
								horizontal = getDpx(9)
							),
						verticalAlignment = Alignment.CenterVertically,
					) {
						// 添加 TextField 以接收用户输入
						BasicTextField(
							value = phoneCode,
							onValueChange = { newValue ->
								if (newValue.all { it.isDigit() }) {
									phoneCode = newValue
								}
							},
							modifier = Modifier
								.weight(1f)
								.background(
									Color.Transparent,
									RoundedCornerShape(getDpx(8))
								)
								.padding(
									horizontal = getDpx(8),
									vertical = getDpx(4)
								),
							textStyle = TextStyle(
								color = getMainTextColor(),
								fontSize = getSpx(14)
							),
							keyboardOptions = KeyboardOptions(
								keyboardType = KeyboardType.Number
							),
							singleLine = true,
							decorationBox = { innerTextField ->
								Box(
									Modifier.fillMaxWidth(),
									contentAlignment = Alignment.CenterStart
								) {
									// Same overlay approach as the phone field, for the
									// verification code hint.
									if (phoneCode.isEmpty()) {
										Text(
											text = "请输入验证码",
											maxLines = 1,
											color = getMainTextColor(),
											fontSize = getSpx(14)
										)
									}
									innerTextField()
								}
							}
						)
						
						Spacer(modifier = Modifier.width(getDpx(8)))
						
						// Sending and disabling happen in the same click, so the countdown effect
						// starts right away regardless of how the SMS request turns out.
						TextButton(
							onClick = {
								model.sendSmsCodeToPhone(phone)
								isButtonEnabled = false
							},
							enabled = isButtonEnabled && phone.isNotEmpty(),
							modifier = Modifier
						) {
							Row(
								horizontalArrangement = Arrangement.Center,
								verticalAlignment = Alignment.CenterVertically
							) {
								// Shows the request label only when a code can be sent; otherwise
								// it shows the counter, so with an empty phone field the idle
								// value 60 appears.
								Text(
									// 根据按钮状态显示不同文本
									if (isButtonEnabled && phone.isNotEmpty()) "获取验证码" else "$countdown",
									modifier = Modifier,
									// 根据按钮状态设置文字颜色
									color = if (isButtonEnabled && phone.isNotEmpty()) getMainTextColor() else getColor9495A0(),
									fontSize = getSpx(14)
								)
							}
						}
					}
					
					Spacer(modifier = Modifier.height(getDpx(30)))
					// Enabled once both fields hold at least one digit; no length check is made
					// here.
					LoginButton(
						text = buttonText,
						enabled = phone.isNotEmpty() && phoneCode.isNotEmpty(),
						modifier = Modifier
							.fillMaxWidth()
							.padding(horizontal = getDpx(40)),
						onClick = {
							model.bindPhoneAndReward(phone, phoneCode) { isSentReward, rewards ->
								model.getMyInfo()
								// Closes first, which also runs the caller's callback with true,
								// before any reward dialog opens.
								dismissBindPhoneDialog(true)
								if (isSentReward) {
									// The shared reward list is replaced rather than appended to,
									// and the newbie dialog's close callback empties it again.
									newUserRewardList.clear()
									newUserRewardList.addAll(rewards)
									showNewbieRewardDialog {
										newUserRewardList.clear()
									}
								}
							}
						}
					)
					Spacer(modifier = Modifier.height(getDpx(15)))
				}
			}
		}
	}
}
