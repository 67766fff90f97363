/*
 * Returns the audio folder named by ConstantUtil.AUDIO_PATH, first creating it and any missing
 * parents.
 */
package com.nordalia.util;

import java.io.File;

public class MediaUtil {
	
	public static File getAudioPath(){
		File file = new File(ConstantUtil.AUDIO_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		return file;
	}

}
