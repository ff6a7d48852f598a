#!/usr/bin/env python3
"""Stand-in for the upfitter interface module, a device these machines lack.

It opens a pseudo-terminal, links it at the path given on the command line and answers the
program's serial transfers as the module's boot loader does, computing each answer from what it
receives: it keeps sending 'F' until it reads 'Y', then sends its version data and serves one
command: '3' loads a configuration, '5' sends back the last one that loaded, '4' loads an
application in Intel HEX records. Standard library only.

    python3 stubs/module_stub.py /dev/ttyUSB9
"""
import fcntl
import os
import pty
import select
import signal
import struct
import sys
import termios
import tty

PRODUCT_NUMBER = 0x021D
# boot loader and application version (BCD), product id, assembly number, product number
VERSION_DATA = bytes([0x01, 0x05, 0x02, 0x10]) + b"UIMP STUB " + bytes([0x01, 0x23]) + PRODUCT_NUMBER.to_bytes(2, "big")
FEATURE_SET = bytes([0x00, 0x01])
CHECKSUM_INDEX = 6
LENGTH_INDEX = 8
ACK = b"\x06"


class Timeout(Exception):
    pass


def checksum(data, length):
    """16-bit rotate right and add over the first length bytes, skipping the checksum itself."""
    chksm = 0
    for i in range(min(length, len(data))):
        if i not in (CHECKSUM_INDEX, CHECKSUM_INDEX + 1):
            chksm = ((chksm >> 1) + ((chksm & 1) << 15) + data[i]) & 0xFFFF
    return chksm


class Module:
    def __init__(self, path):
        self.master, self.slave = pty.openpty()
        # The slave stays open here, raw, so that it keeps its settings while the program
        # closes and reopens it.
        tty.setraw(self.slave)
        if os.path.lexists(path):
            os.remove(path)
        os.symlink(os.ttyname(self.slave), path)
        self.path = path
        self.buffer = b""
        self.config = b""

    def write(self, data):
        os.write(self.master, data)

    def read(self, count=1, timeout=5.0):
        while len(self.buffer) < count:
            if not select.select([self.master], [], [], timeout)[0]:
                raise Timeout()
            self.buffer += os.read(self.master, 4096)
        data, self.buffer = self.buffer[:count], self.buffer[count:]
        return data

    def read_line(self):
        line = b""
        while not line.endswith(b"\n"):
            line += self.read()
        return line.strip()

    def unread_by_program(self):
        return struct.unpack("i", fcntl.ioctl(self.slave, termios.FIONREAD, b"\0\0\0\0"))[0]

    def serve(self):
        print("module stand-in on " + self.path, flush=True)
        while True:
            self.wait_for_program()
            try:
                self.command()
            except Timeout:
                print("no more data: waiting again", flush=True)

    def wait_for_program(self):
        """Sends 'F' (one at a time, while the last one is unread) until a 'Y' comes."""
        while True:
            if self.unread_by_program() == 0:
                self.write(b"F")
            try:
                if self.read(1, 0.05) == b"Y":
                    break
            except Timeout:
                pass
        self.write(b"C" + VERSION_DATA)

    def command(self):
        while True:
            cmd = self.read(1, 2.0)
            # further 'Y's answer the 'F's that were already on their way
            if cmd == b"3":
                return self.load_configuration()
            if cmd == b"5":
                return self.send_configuration()
            if cmd == b"4":
                return self.load_application()

    def load_configuration(self):
        self.read()  # access level
        self.write(b"C")
        data = self.read(LENGTH_INDEX + 2)
        length = data[LENGTH_INDEX] << 8 | data[LENGTH_INDEX + 1]
        data += self.read(max(length - len(data), 0))
        expected = data[CHECKSUM_INDEX] << 8 | data[CHECKSUM_INDEX + 1]
        found = checksum(data, length)
        result = 0 if expected == found else 1
        if result == 0:
            self.config = data
        print("configuration of %d bytes: result %d" % (length, result), flush=True)
        self.write(b"E" + bytes([result, expected & 0xFF, found & 0xFF]))

    def send_configuration(self):
        print("sending configuration of %d bytes" % len(self.config), flush=True)
        self.write(FEATURE_SET + b"C" + len(self.config).to_bytes(2, "big") + self.config)

    def load_application(self):
        self.write(b"C" + ACK)
        bad = None
        records = 0
        line = self.read_line()
        while not line.startswith(b":S"):
            if line.startswith(b":"):
                records += 1
                try:
                    record = bytes.fromhex(line[1:].decode("ascii"))
                    expected, found = record[-1], -sum(record[:-1]) & 0xFF
                except (ValueError, IndexError):
                    expected, found = 0, 1
                if expected != found and bad is None:
                    bad = (expected, found)
                self.write(ACK)
            line = self.read_line()
        print("application of %d records: %s" % (records, "failed" if bad else "loaded"), flush=True)
        self.write(b"E" + bytes([1 if bad else 0]) + bytes(bad or (0, 0)))


if __name__ == "__main__":
    if len(sys.argv) != 2:
        sys.exit("usage: module_stub.py PATH")
    module = Module(sys.argv[1])
    signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
    try:
        module.serve()
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(module.path)
