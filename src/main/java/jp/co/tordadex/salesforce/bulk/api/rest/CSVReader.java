/*
 * Splits character input into records of string fields, one record per nextRecord call, until
 * nextRecord returns null. read and peek share a one-character lookahead held in next. Fields end
 * at commas and records at CR, LF, CRLF or end of input. Double quotes switch a quoted mode in
 * which commas and line breaks stay in the field and a doubled quote gives one quote.
 */
package jp.co.tordadex.salesforce.bulk.api.rest;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Bulk API 2.0 の結果CSV（カンマ区切り、ダブルクォート囲み）を1レコードずつ読み込むクラス
 */
public class CSVReader {

    /** 入力 */
    private Reader reader;

    /** 先読みした1文字（-2: 未読） */
    private int next = -2;

    /**
     * コンストラクタ
     * @param reader 入力
     */
    public CSVReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * 次のレコードを読み込む
     * @return 項目のリスト、終端の場合はnull
     * @throws IOException 読み込みエラー
     */
    public List<String> nextRecord() throws IOException {
        // Only end of input before any character ends the records; an empty line yields a list
        // holding one empty field.
        int c = read();
        if (c == -1) {
            return null;
        }

        List<String> record = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;

        for (;; c = read()) {
            if (quoted) {
                if (c == -1) {
                    throw new IOException("Unexpected end of CSV data in a quoted field.");
                } else if (c == '"') {
                    // A doubled quote inside a quoted field stands for one quote character.
                    if (peek() == '"') {
                        field.append((char) read());
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                record.add(field.toString());
                field.setLength(0);
            } else if (c == '\r' || c == '\n' || c == -1) {
                // CRLF is consumed as one break so the LF does not start an extra empty record on
                // the next call.
                if (c == '\r' && peek() == '\n') {
                    read();
                }
                record.add(field.toString());
                return record;
            } else {
                field.append((char) c);
            }
        }
    }

    /**
     * Clears the buffer so the next read or peek pulls a new character from the reader.
     */
    private int read() throws IOException {
        int c = peek();
        next = -2;
        return c;
    }

    private int peek() throws IOException {
        // -2 can never come from Reader.read, which returns -1 through 65535, so it safely marks
        // the buffer empty.
        if (next == -2) {
            next = reader.read();
        }
        return next;
    }
}
