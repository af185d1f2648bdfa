package app.scanner;

import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;

/**
 * Scan progress callbacks: a state code, and each picture as it is found.
 */
public interface ScanListener {
	void onScanStateChanged(int state);
	void onImageFound(DocumentInfo documentInfo);
}
