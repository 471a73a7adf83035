/*
 * Shows a voice-recording screen that takes one clip through recording, preview playback and
 * upload. A single integer, recordState, drives the whole UI: 1 idle, 2 recording, 3 stopped, 4
 * playing, 5 playable. The buttons, icon and hint are all chosen from that value. The recorder's
 * finish callback fills recordedFile, and the player's callbacks move the state between 4 and 5
 * and overwrite seconds. While recording, a coroutine timer counts seconds and stops at the limit.
 * Saving uploads the file, then asks UserDetailViewModel to store the returned URL with the
 * duration, and on success refreshes player info and pops back.
 */
package com.fentator.quwan.chat.ui.compose

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColor999999
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getTextColor666666
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.PopupManager
import com.fentator.quwan.chat.ui.views.SoundWaveAnimation
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.AudioPlayerHelper
import com.fentator.quwan.chat.utils.MediaRecorderHelper
import com.fentator.quwan.chat.utils.PlayState
import com.fentator.quwan.chat.utils.getFileExtension
import com.fentator.quwan.chat.utils.getFileType
import com.fentator.quwan.chat.utils.requestRecordAudio
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toMinutesSeconds
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * RecordVoiceScreen：
 * - 点击麦克风开始/停止录音，录音时显示波动动画与计时。
 * - 计时达到 value 秒时自动停止录音。
 * - 停止后可点击图标进行试听，并可重新录制或上传保存。
 */
@Composable
fun RecordVoiceScreen(controller: NavHostController = rememberNavController()) {
	val context = LocalContext.current
	val scope = rememberCoroutineScope()
	// When the context is a ComponentActivity, the ViewModel is scoped to the activity, so screens
	// in the same activity share this instance; otherwise the nearest composition owner is used,
	// and having no owner at all throws.
	val viewModel: UserDetailViewModel = viewModel(
		viewModelStoreOwner = if (context is ComponentActivity) context else LocalViewModelStoreOwner.current
			?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
	)

	// 1 idle, 2 recording, 3 stopped after recording, 4 playing, 5 playable (paused or after an
	// error); every branch below keys off these numbers.
	var recordState by remember { mutableIntStateOf(1) }
	// Holds the recording count while recording, then is overwritten with the duration the player
	// reports once playback starts.
	var seconds by remember { mutableIntStateOf(0) }
	// Kept so that starting a new recording cancels any earlier timer loop before launching
	// another.
	var timerJob by remember { mutableStateOf<Job?>(null) }
	var playbackPosition by remember { mutableIntStateOf(0) }
	var recordedFile by remember { mutableStateOf<FileBeanDB?>(null) }
	// Recording limit: the timer adds one per 1000 ms delay, so recording auto-stops after 20
	// ticks.
	val value = 20

	// Created once per composition through remember; its callbacks write straight into the
	// screen's state above.
	var player by remember {
		mutableStateOf(
			AudioPlayerHelper(
				context,
				onError = { _, _ ->
					/** 播放出错：切换为可播放状态 */
					recordState = 5
				},
				onPlayStateChanged = { _, state, currentMs, durationMs ->
					/** 播放刷新：同步进度、状态，记录播放时长 */
					playbackPosition = currentMs.roundToInt()
					recordState = if (state == PlayState.PLAYING) 4 else 5
					if (durationMs != 0.0) {
						// A zero duration is skipped, so seconds keeps its last value until the
						// player reports a real length.
						seconds = durationMs.roundToInt()
					}
					LogUtils.w("onRefresh -> 播放時長：$seconds")
				}
			)
		)
	}

	// Time and amplitude go only to PopupManager; the on-screen counter comes from this screen's
	// own timer, not from onTimeChanged.
	var recorder by remember {
		mutableStateOf(
			MediaRecorderHelper(
				context,
				onTimeChanged = { secondsTime ->
					/** 录音计时：更新 UI */
					PopupManager.setRecordTime(secondsTime)
				},
				onAmplitudeChanged = { amplitude ->
					/** 录音振幅：更新 UI */
					LogUtils.w("device -> 录音振幅：$amplitude")
					PopupManager.setRecordAmplitude(amplitude)
				},
				onRecordingFinished = { recordResult, duration, errMsg ->
					/** 录音完成：读取文件信息或重置状态 */
					if (recordResult != null) {
						// Uri.fromFile gives a file-scheme string, which the player takes directly
						// and the save button turns back into a Uri with Uri.parse.
						val uri = Uri.fromFile(recordResult).toString()
						val fileName = recordResult.name
						val fileSize = recordResult.length().toInt()
						val fileType = getFileType(recordResult.absolutePath).name
						val suffix = getFileExtension(recordResult.absolutePath)
						recordedFile = FileBeanDB(
							fileUri = uri,
							name = fileName,
							fileSize = fileSize,
							fileType = fileType,
							suffix = suffix,
							duration = duration.toInt()
						)
					} else {
						// A null result undoes the state 3 set by a manual stop or the limit,
						// returning to idle; the toast falls back to the string resource when
						// errMsg is null or empty.
						recordState = 1
						Toast(context, if (errMsg.isNullOrEmpty()) context.getString(R.string.recording_error) else errMsg)
					}
				}
			)
		)
	}

	// Runs when the screen leaves composition.
	DisposableEffect(Unit) {
		onDispose {
			// The recorder is stopped only if a recording is still running; the player is released
			// in every case.
			if (recordState == 2) {
				recorder.stopRecording()
			}
			player.release()
		}
	}

	LaunchedEffect(Unit) {
		/** 进入页面：可在此扩展预加载逻辑 */
	}

	Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
		TitleBar(
			title = "錄製語音",
			showBack = true,
			onBackClick = {
				/** 返回上页 */
				controller.safePopBackStack()
			}
		)

		Column(
			modifier = Modifier.fillMaxSize().padding(horizontal = getDpx(16))
		) {
			Text(
				modifier = Modifier.padding(top = getDpx(25)),
				text = "錄製語音，展現你聲音的魅力",
				color = getMainTextColor(),
				fontSize = getSpx(16),
				fontWeight = FontWeight.SemiBold
			)
			Text(
				modifier = Modifier.padding(top = getDpx(20)),
				text = "錄製要求：\n1、需要錄製本人的聲音\n2、在安靜的環境下錄製，聲音清晰悅耳\n3、可以唱一段歌曲，朗讀內心獨白、愛情宣言、詩詞等",
				color = getLightColor999999(),
				fontSize = getSpx(12),
				fontWeight = FontWeight.Normal,
				lineHeight = getSpx(24)
			)

			Spacer(modifier = Modifier.weight(1f))

			// The time text appears for every state from recording onward (2 to 5).
			if (recordState >= 2) {
				Text(
					modifier = Modifier.align(alignment = Alignment.CenterHorizontally).padding(bottom = getDpx(25)),
					text = seconds.toLong().toMinutesSeconds(def = "00:00"),
					color = getMainTextColor(),
					fontSize = getSpx(20),
					fontWeight = FontWeight.Normal
				)
			}

			Row(
				modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = getDpx(24)),
				horizontalArrangement = Arrangement.spacedBy(getDpx(16)),
				verticalAlignment = Alignment.Bottom
			) {
				// Retake and save are shown only once a recording has stopped (states 3 to 5).
				if (recordState >= 3) {
					Column(
						modifier = Modifier.weight(1f).clickable {
							/** 重新录制：切换状态并释放资源 */
							recordState = 1
							// Only the player is released; recordedFile keeps the old clip until a
							// new recording's finish callback replaces it.
							player.release()
						},
						verticalArrangement = Arrangement.spacedBy(getDpx(16)),
						horizontalAlignment = Alignment.CenterHorizontally
					) {
						Icon(
							painter = painterResource(R.mipmap.icon_record_button_retake),
							contentDescription = "",
							modifier = Modifier.size(getDpx(55)),
							tint = Color.Unspecified
						)
						Text(
							text = stringResource(R.string.rerecord),
							fontSize = getSpx(12),
							color = getTextColor666666(),
							textAlign = TextAlign.Center
						)
					}
				}

				val isAudioPlaying = recordState == 4
				val isAudioRecording = recordState == 2

				// A tap on the centre button acts on the current state; state 4 has no branch, so
				// a tap during playback does nothing here.
				Column(
					modifier = Modifier.weight(1f).clickable {
						/** 状态切换：录音/播放等核心交互 */
						when (recordState) {
							// Recording starts only after the microphone permission request
							// reports a grant.
							1 -> {
								/** 开始录音 */
								context.requestRecordAudio(
									onSuccess = { isGranded ->
										if (!isGranded) {
											// On a refusal the state stays at 1 and neither the
											// recorder nor the timer is started.
											return@requestRecordAudio
										}
										recorder.startRecording(scope)
										recordState = 2
										seconds = 0

										timerJob?.cancel()
										timerJob = scope.launch {
											/** 录音计时循环 */
											while (recordState == 2) {
												// The loop condition is checked only before each
												// wait, so it ends on the first pass after the state
												// leaves 2.
												delay(1000)
												seconds++
												LogUtils.w("onRefresh -> 錄音時長：$seconds")
												// Example: after 20 one-second ticks, seconds is 20,
												// which is at least value, so the recorder stops and
												// the state becomes 3; the next condition check then
												// exits the loop.
												if (seconds >= value) {
													recorder.stopRecording()
													recordState = 3
												}
											}
										}
									},
									tip = "為了使用錄製語音功能，請先同意麥克風權限"
								)
							}

							// Manual stop; recordedFile is filled later by the recorder's
							// completion callback, not here. The state is set first, as that
							// callback puts it back to 1 for a refused recording.
							2 -> {
								/** 停止录音 */
								recordState = 3
								recorder.stopRecording()
							}

							// Preview right after stopping; the player callback then moves the
							// state to 4 while it plays.
							3 -> {
								/** 试听录音文件 */
								player.togglePlayPause(recordedFile?.fileUri)
							}

							// Same toggle as state 3, used after a pause or a playback error; a
							// null fileUri is passed through unchanged.
							5 -> {
								/** 播放录音文件 */
								player.togglePlayPause(recordedFile?.fileUri)
							}
						}
					},
					verticalArrangement = Arrangement.spacedBy(getDpx(16)),
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					// The wave animation stands in for the icon during both recording (2) and
					// playback (4).
					if (isAudioPlaying || isAudioRecording) {
						SoundWaveAnimation(
							modifier = Modifier.size(getDpx(66)),
							isPlaying = true,
							resources = listOf(
								R.mipmap.icon_record_button_nowplaying1,
								R.mipmap.icon_record_button_nowplaying2,
								R.mipmap.icon_record_button_nowplaying3,
								R.mipmap.icon_record_button_nowplaying4,
								R.mipmap.icon_record_button_nowplaying5,
								R.mipmap.icon_record_button_nowplaying6
							)
						)
					} else {
						// Idle shows the microphone; states 3 and 5 show the playback icon.
						Icon(
							painter = painterResource(if (recordState == 1) R.mipmap.icon_record_button_microphone else R.mipmap.icon_record_button_playback),
							contentDescription = "",
							modifier = Modifier.size(getDpx(66)),
							tint = Color.Unspecified
						)
					}

					// States 3 and 5 share the play label, 4 shows the paused label, and recording
					// shows no hint.
					val tipText = when (recordState) {
						1 -> stringResource(R.string.click_mic_to_record)
						2 -> ""
						3 -> stringResource(R.string.play)
						4 -> stringResource(R.string.paused)
						5 -> stringResource(R.string.play)
						else -> ""
					}

					Text(
						text = tipText,
						color = getTextColor666666(),
						fontSize = getSpx(12),
						textAlign = TextAlign.Center
					)
				}

				if (recordState >= 3) {
					Column(
						modifier = Modifier.weight(1f).clickable {
							/** 保存录制文件：上传并保存 */
							val uri = recordedFile?.fileUri?.let { Uri.parse(it) }
							DialogManager.showLoading(context.getString(R.string.saving))
							// The value handed to onSuccess is stored as the user source URL, with
							// the clip duration as a string ("0" if missing) and source type "1".
							uploadFile(
								context,
								uri,
								onSuccess = { uri ->
									/** 上传成功：保存用户资源，成功后返回上一页 */
									viewModel.saveUserSource(
										userSourceUrl = uri,
										duration = recordedFile?.duration?.toString() ?: "0",
										sourceType = "1",
									) {
										// On a false result nothing further happens in this
										// callback.
										if (it) {
											/**
											 * 保存成功：停止播放、刷新用户信息并返回
											 */
											player.pause()
											Toast(context, StringResUtils.getString(R.string.save_success))
											// Refreshes the current user's info through the shared
											// ViewModel before popping, so the previous screen can
											// see the new voice clip.
											viewModel.getPlayerInfo(AppConfig.userId)
											controller.safePopBackStack()
										}
									}
								},
								onError = { throwable ->
									/** 上传失败：提示错误信息 */
									DialogManager.hideLoading()
									Toast(context, throwable.message?.takeIf { it.isNotEmpty() } ?: "${StringResUtils.getString(R.string.save_failed)}...")
								}
							)
						},
						verticalArrangement = Arrangement.spacedBy(getDpx(16)),
						horizontalAlignment = Alignment.CenterHorizontally
					) {
						Icon(
							painter = painterResource(R.mipmap.icon_record_button_save),
							contentDescription = "",
							modifier = Modifier.size(getDpx(55)),
							tint = Color.Unspecified
						)
						Text(
							text = stringResource(R.string.save),
							fontSize = getSpx(12),
							color = getTextColor666666(),
							textAlign = TextAlign.Center
						)
					}
				}
			}
		}
	}
}
