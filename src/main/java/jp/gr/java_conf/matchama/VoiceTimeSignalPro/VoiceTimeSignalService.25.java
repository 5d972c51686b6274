/*
 * Part of an Android service that detects device shakes from accelerometer readings and tracks the
 * phone call state. The accelerometer listener low-pass filters each reading to estimate gravity,
 * subtracts it, and sums the absolute remainders into a shake value. When that value exceeds a
 * threshold chosen from a sensitivity table, it sends a broadcast. Two telephony callbacks, one
 * for API levels below 31 and one for 31 and above, write the call state into one field under a
 * shared lock.
 */
package jp.gr.java_conf.matchama.VoiceTimeSignalPro;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

public class VoiceTimeSignalService extends Service {

	/**
	 * Starts idle and is written only inside mParameterLockObject by either telephony callback.
	 */
	private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;

	private final Object mParameterLockObject = new Object();

	/**
	 * 加速度センサーのリスナー
	 *
	 */
	class AccelerometerSensorListener implements SensorEventListener {

		// 加速度センサーの感度設定値
		int mShakeLevel = 11;

		/*
		 * 加速度センサーの値処理向け変数
		 */
		// ローパスフィルターで求めた重力成分を保持しておくための配列
		float[] mGravity = {0.0f, 0.0f, 0.0f};

		/**
		 * シェイクと見なす加速度値
		 */
		float mShakeTable[] = {0.1f, 0.25f, 0.5f, 0.75f, 1.0f, 3.5f, 6.0f, 8.5f,
				11.0f, 13.5f, 16.0f, 18.5f, 21.0f, 23.5f, 26.0f, 31.0f, 41.0f,
				56.0f, 76.0f, 101.0f};

		/**
		 * シェイク感度を設定する
		 *
		 * @param level 感度(1 - 20の値を取る)
		 *              ※値が大きいとシェイクを感知しやすくなる
		 *              範囲外の値は範囲内に収まるように丸める
		 */
		public void SetShakeLevel(int level) {
			// 指定値を 1- 20 の範囲に丸める
			if (level < 1) {
				level = 1;
			} else if (level > 20) {
				level = 20;
			}

			// mShakeLevelをテーブルのインデックスとして
			// そのまま使えるよう反転させる
			mShakeLevel = 20 - level + 1;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// 未使用
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 加速度センサーの以外の通知は処理しない
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				// Returning early keeps other sensor types out of the gravity filter state.
				return;
			}

			// シェイク値が閾値を超えたら
			if (IsShakeDetected(event)) {
				// シェイク検出をブロードキャストで通知する
				Intent intentBroadcast = new Intent();
				// Limits delivery to receivers in this app's own package.
				intentBroadcast.setPackage(getPackageName());
				intentBroadcast.setAction("jp.gr.java_conf.matchama.VoiceTimeSignalPro.alarm" +
						".galaxy.EVENT_DEVICE_SHAKEN");
				sendBroadcast(intentBroadcast);
			}
		}

		/**
		 * デバイスのシェイクを検出したか調べる
		 *
		 * @param event 加速度値を持ったSensorEvent
		 * @return true:検出した false:未検出
		 */
		private boolean IsShakeDetected(SensorEvent event) {
			// シェイク値の閾値（mShakeLevel でインデックス選択）
			// 1 - 20 (1 が最も敏感) - 配列のインデックスは 0 - 19
			int index = (mShakeLevel > mShakeTable.length) ? mShakeTable.length - 1 :
					((mShakeLevel <= 0) ? 0 : mShakeLevel - 1);
			// Example: SetShakeLevel(20) stores 1, giving index 0 and threshold 0.1;
			// SetShakeLevel(1) stores 20, giving index 19 and threshold 101.0. The clamp also
			// guards against an out-of-range mShakeLevel that was set directly.
			float threshold = mShakeTable[index];

			// シェイク値が閾値を超えていたらシェイク発生と判定する
			if (threshold < ShakenValueFromSensor(event)) {
				return true;  // 検出した
			}

			return false;  // 未検出
		}

		/**
		 * シェイク値をセンサーのイベントから求める
		 *
		 * @param event SensorEvent
		 * @return シェイク値
		 */
		private float ShakenValueFromSensor(SensorEvent event) {
			// シェイク値を格納する変数を用意
			float vel = 0;

			/*
			 * u = (event.values[0] * 0.1) + (u * (1.0f - 0.1))
			 * はローパスフィルターで、高周波成分を減衰させ低周波を通過させる
			 * 重力はゆっくり変化する低周波成分なので、ローパスで抜き取る
			 */

			// ローパスフィルターを通した値を計算する
			mGravity[0] = event.values[0] * 0.1f + mGravity[0] * (1.0f - 0.1f);
			mGravity[1] = event.values[1] * 0.1f + mGravity[1] * (1.0f - 0.1f);
			mGravity[2] = event.values[2] * 0.1f + mGravity[2] * (1.0f - 0.1f);

			// 重力成分を除いた値
			float x, y, z;
			// Uses the gravity estimate just updated; on the first event gravity is only 0.1 of
			// the reading, so 0.9 of it counts toward the shake value.
			x = event.values[0] - mGravity[0];
			y = event.values[1] - mGravity[1];
			z = event.values[2] - mGravity[2];

			// 絶対値の合計でシェイク値とする
			vel = Math.abs(x) + Math.abs(y) + Math.abs(z);

			// An L1 sum, not a Euclidean magnitude, so diagonal motion scores higher than the same
			// force along one axis.
			return vel;
		}

	}

	/**
	 * Telephony用コールバック
	 * API 31未満用実装
	 */
	class PhoneStateListener_UnderS extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Writing under the lock means readers holding the same lock see the latest state.
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}
		}
	}


	/**
	 * Telephony用コールバック
	 * API 31以上用実装
	 */
	class TelephonyCallBack_OverS extends TelephonyCallback implements TelephonyCallback.CallStateListener {

		@Override
		public void onCallStateChanged(int state) {
			// Same lock and field as the pre-31 listener, so both paths feed one shared call
			// state.
			synchronized (mParameterLockObject) {
				mPhoneState = state;
			}

		}
	}
}
