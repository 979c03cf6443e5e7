package com.wellatra.mediacenter.models;

/**
 * The media server to use: one of the predefined environments, or Custom, which keeps the base URL
 * set on MediaEnvironment.
 */
public enum MCEnviromentType {
    DEV,
    QA,
    PL,
    Release,
    /**
     * The only entry without a predefined server of its own.
     */
    Custom
}
