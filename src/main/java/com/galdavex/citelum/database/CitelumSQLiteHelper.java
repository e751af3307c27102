/*
 * Opens a SQLite database file named citelum.db at schema version 1 through Android's
 * SQLiteOpenHelper, and gathers table and column names as constants in nested classes. The
 * framework calls onCreate when the file is first created and onUpgrade when DATABASE_VERSION is
 * higher than the stored version; both bodies are empty here, so neither runs any SQL.
 * databaseCreateStatement builds its text from the same constants, so table names are spelled in
 * one place.
 */
package com.galdavex.citelum.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CitelumSQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "citelum.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade with the old and
     * new numbers on devices that already have the file.
     */
    private static final int DATABASE_VERSION = 1;
    public CitelumSQLiteHelper(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, 	DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Returns "CREATE TABLE " followed by Table.Pdl.NAME, giving "CREATE TABLE pdl".
     */
    private String databaseCreateStatement()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(Table.Pdl.NAME);
        return sb.toString();
    }
    /**
     * Each nested class pairs a table name (NAME) with its column names, so SQL text and cursor
     * lookups can share the same strings.
     */
    final class Table
    {
        final class Pdl
        {
            // Nombre de Tabla
            public static final String NAME = "pdl";
            // Nombre de Columnas
            public static final String ID = "id";
            public static final String IDINT = "idint";
            public static final String LAT = "lat";
            public static final String LONG = "long";
            public static final String DIRECCION = "direccion";
            public static final String CONTRATO = "contrato";
            public static final String NOTAS = "notas";
            public static final String TITLE = "title";
        }

        final class Questionnaire
        {
            // Nombre de Tabla
            public static final String NAME = "questionnaire";

            // Nombre de Columnas
            public static final String ID = "id";
            public static final String TITLE = "title";
            public static final String CONTRATO = "contrato";
            public static final String STATUS = "status";
        }

        final class Question
        {
            // Nombre de Tabla
            public static final String NAME = "question";

            // Nombre de Columnas
            public static final String ID = "id";
            public static final String TITLE = "title";
            public static final String TIPO = "tipo";
            public static final String ORDEN = "orden";
            public static final String RESPUESTAS = "respuestas";
        }
        final class Answer
        {
            // Nombre de Tabla
            public static final String NAME = "answer";

            // Nombre de Columnas
            public static final String ID = "id";
            public static final String TITLE = "title";
            public static final String TYPE = "type";
        }

        final class Report
        {
            // Nombre de Tabla
            public static final String NAME = "report";

            // Nombre de Columnas
            public static final String ID = "id";
            /**
             * The Java name PDL_ID and the stored column name "id_pdl" differ; queries must use
             * the constant's value, not its name.
             */
            public static final String PDL_ID = "id_pdl";
            public static final String DATE = "date";
        }

        final class ReportHasAnswer
        {
            // Nombre de Tabla
            public static final String NAME = "report_has_answers";

            // Nombre de Columnas
            public static final String ID = "id";
        }
    }
}
