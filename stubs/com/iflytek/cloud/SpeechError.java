// Stand-in for iFlytek's SpeechError: the error of a synthesis; this stand-in never makes one.
package com.iflytek.cloud;

public class SpeechError {
}
