package lx.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A named store of numbered records (ids from 1), kept in the local file save/NAME. Writes are
 * held in memory and reach the file on close.
 */
public class SaveStorage {

	private final FileHandle file;
	private final ArrayList<byte[]> records = new ArrayList<>();
	private boolean changed;

	private SaveStorage(FileHandle file) {
		this.file = file;
	}

	/** Opens the store; a store that does not exist yet is created empty when create is set. */
	public static SaveStorage open(String name, boolean create) throws IOException {
		SaveStorage store = new SaveStorage(Gdx.files.local("save/" + name));
		if (store.file.exists()) {
			DataInputStream in = new DataInputStream(store.file.read());
			try {
				// Layout: the record count, then each record's length and bytes, as big-endian
				// ints from DataOutputStream. close writes the same layout.
				for (int n = in.readInt(); n > 0; n--) {
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					store.records.add(record);
				}
			} finally {
				in.close();
			}
		} else if (!create) {
			throw new FileNotFoundException(name);
		}
		return store;
	}

	/** The number of records. */
	public int size() {
		return records.size();
	}

	public byte[] read(int id) {
		// Ids run from 1 to size(); any other id throws IndexOutOfBoundsException. The copy keeps
		// callers from changing the stored record.
		return records.get(id - 1).clone();
	}

	/** Replaces record id. */
	public void write(int id, byte[] data, int offset, int length) {
		// Only an existing id can be replaced. The stored copy is data[offset, offset + length).
		records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
		changed = true;
	}

	/** Adds a record and returns its id. */
	public int write(byte[] data, int offset, int length) {
		records.add(Arrays.copyOfRange(data, offset, offset + length));
		changed = true;
		// The new id is the new size: the third record added gets id 3.
		return records.size();
	}

	/** Writes the records to the file if any changed. */
	public void close() throws IOException {
		if (changed) {
			// false overwrites the whole file instead of appending to it.
			DataOutputStream out = new DataOutputStream(file.write(false));
			try {
				out.writeInt(records.size());
				for (byte[] record : records) {
					out.writeInt(record.length);
					out.write(record);
				}
			} finally {
				out.close();
			}
			changed = false;
		}
	}
}
