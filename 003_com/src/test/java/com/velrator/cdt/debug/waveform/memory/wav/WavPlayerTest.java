package com.velrator.cdt.debug.waveform.memory.wav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayer;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayerException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WavPlayerTest {

	@TempDir
	Path dir;

	/** 10 frames of 16-bit stereo: 40 bytes of audio data. */
	private File writeWav() throws Exception {
		AudioFormat format = new AudioFormat(8000, 16, 2, true, false);
		File file = dir.resolve("tone.wav").toFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[40]), format, 10), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	@Test
	void openedWavSeeksToWholeFramesFromItsStart() throws Exception {
		BasicPlayer player = new BasicPlayer();
		player.open(writeWav());
		assertEquals(BasicPlayer.OPENED, player.getStatus());

		// offsets inside a frame go back to the frame start
		assertEquals(4, player.seek(6));
		// beyond the end only the data there is skipped
		assertEquals(40, player.seek(100));
		// each seek counts from the start of the data, not from the last position
		assertEquals(8, player.seek(8));
		player.close();
	}

	@Test
	void noPlayableSourceIsRefused() throws Exception {
		BasicPlayer player = new BasicPlayer();
		assertThrows(BasicPlayerException.class, () -> player.play());

		Path text = Files.writeString(dir.resolve("notes.wav"), "not audio");
		assertThrows(BasicPlayerException.class, () -> player.open(text.toFile()));
		assertThrows(BasicPlayerException.class, () -> player.open(dir.resolve("missing.wav").toFile()));
	}

	@Test
	void sampleSizeFollowsDataSizeYLengthAndUserRange() {
		assertEquals(8, WavUtils.getSampleSizeInBit(0, 0, false));
		assertEquals(16, WavUtils.getSampleSizeInBit(1, 1, false));
		assertEquals(24, WavUtils.getSampleSizeInBit(2, 0, false));
		assertEquals(32, WavUtils.getSampleSizeInBit(2, 1, false));
		// a user-specified Y range always means 32-bit samples
		assertEquals(32, WavUtils.getSampleSizeInBit(2, 0, true));
		assertEquals(3, WavUtils.getSampleSizeInByte(2, 0, false));
	}
}
