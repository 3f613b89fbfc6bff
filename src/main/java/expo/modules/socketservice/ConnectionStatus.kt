package expo.modules.socketservice

// The states of the service's socket; value is what JavaScript and the saved status read.
enum class ConnectionStatus(val value: String) {
    CONNECTING("connecting"),
    CONNECTED("connected"),
    DISCONNECTED("disconnected")
}
